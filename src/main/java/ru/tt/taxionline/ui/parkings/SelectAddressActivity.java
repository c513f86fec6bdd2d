/*
 * Lets the user choose an address by typing into a field that starts a delayed street search,
 * picking a result from the list, and returning it to the caller in the result intent. Typing
 * schedules one search two seconds later; its results are converted from protocol objects and
 * shown in the list aspect. Tapping an item stores it as selectedAddress and writes its text
 * without starting another search. In home mode, once services are bound, the field is filled from
 * the address passed in the intent or from the home address fetched from the server. The button
 * returns RESULT_OK with the selected address, or shows a toast when none is selected.
 */
package ru.tt.taxionline.ui.parkings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tt.taxi.proto.driver.GetCurrentAddressRsProto;
import com.tt.taxi.proto.driver.desc.OrderProto;
import com.tt.taxi.proto.operator.desc.AddressProto;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.Address;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.ListAspect;
import ru.tt.taxionline.utils.Action;

public class SelectAddressActivity extends BaseActivity
{
   private final static String EXTRA_MODE = "ru.tt.taxionline.ui.RegisterByAddressActivity.Mode";
   private final static String EXTRA_BUTTON_RES_ID = "ru.tt.taxionline.ui.RegisterByAddressActivity.ButtonTextResId";
   private final static String EXTRA_TITLE_RES_ID = "ru.tt.taxionline.ui.RegisterByAddressActivity.TitleResId";
   /**
    * EXTRA_CURRENT_ADDRESS is used in both directions: it carries the starting address into the
    * activity and the chosen address back out in the result intent.
    */
   private final static String EXTRA_CURRENT_ADDRESS = "ru.tt.taxionline.ui.RegisterByAddressActivity.CurrentAddress";

   /**
    * Values for EXTRA_MODE. initText checks only for the simple mode, so any other stored value
    * behaves like home mode.
    */
   public static final int MODE_SIMPLE_ADDRESS_SELECTION = 10;
   public static final int MODE_HOME_ADDRESS_SELECTION = 11;

   private int mode = MODE_HOME_ADDRESS_SELECTION;

   private EditText address;
   private Button button;


   /**
    * This overload sets no mode extra, so the activity opens in home mode and shows currentAddress
    * at once when it is non-null.
    */
   public static void startSelectAddressActivity(Activity context, int requestCode, int titleResId, int messageResId, Address currentAddress)
   {
      Intent intent = new Intent(context, SelectAddressActivity.class);
      intent.putExtra(EXTRA_BUTTON_RES_ID, messageResId);
      intent.putExtra(EXTRA_TITLE_RES_ID, titleResId);
      intent.putExtra(EXTRA_CURRENT_ADDRESS, currentAddress);
      context.startActivityForResult(intent, requestCode);
   }
   /**
    * This overload passes a mode but no starting address, so in home mode the field is filled from
    * the server reply.
    */
   public static void startSelectAddressActivity(Activity context, int requestCode, int messageResId, int mode)
   {
      Intent intent = new Intent(context, SelectAddressActivity.class);
      intent.putExtra(EXTRA_BUTTON_RES_ID, messageResId);
      intent.putExtra(EXTRA_MODE, mode);
      context.startActivityForResult(intent, requestCode);
   }

   /**
    * Builds the same intent as the mode overload above without starting it, for callers that
    * launch it themselves.
    */
   public static Intent getStartingIntent(Activity context, int requestCode, int messageResId, int mode)
   {
      Intent intent = new Intent(context, SelectAddressActivity.class);
      intent.putExtra(EXTRA_BUTTON_RES_ID, messageResId);
      intent.putExtra(EXTRA_MODE, mode);
      return intent;
   }

   /**
    * Reads the address that register() put into the result intent; data must be non-null.
    */
   public static Address getAddressFromResult(Intent data)
   {
      return (Address) data.getSerializableExtra(EXTRA_CURRENT_ADDRESS);
   }


   @Override
   protected void initContentView(Bundle saveInstanceState)
   {
      setContentView(R.layout.register_by_address);
      Integer modeInteger = getIntFromIntent(EXTRA_MODE);
      // getIntFromIntent maps both a missing extra and 0 to null, so either case falls back to
      // home mode.
      mode = modeInteger == null ? MODE_HOME_ADDRESS_SELECTION : modeInteger;


      address = (EditText) findViewById(R.id.registration_address);
      address.setText("");
      // The watcher ignores text written through silentSetText, because userInput is false while
      // that text is set.
      address.addTextChangedListener(watcher);
      // In home mode the field stays disabled until initText shows the address passed in, or
      // updateAddressText runs after the server reply.
      address.setEnabled(mode == MODE_SIMPLE_ADDRESS_SELECTION);

      button = (Button) findViewById(R.id.register_by_address);
      button.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            register();
         }
      });
      // The button keeps its layout text when no resource id was passed.
      setTextFromIntent(button, EXTRA_BUTTON_RES_ID);
   }

   private void setTextFromIntent(TextView view, String extraName)
   {
      Integer resId = getIntFromIntent(extraName);
      if (resId != null)
      {
         view.setText(resId);
      }
   }

   /**
    * Returns null when there is no intent, or when the extra is missing or 0. getIntExtra's
    * default of 0 cannot be told apart from a stored 0, so a mode or resource id of 0 counts as
    * absent.
    */
   private Integer getIntFromIntent(String extraName)
   {
      Integer tmp;
      Intent intent = getIntent();
      if (intent != null)
      {
         int res = intent.getIntExtra(extraName, 0);
         tmp = res == 0 ? null : res;
      }
      else
      {
         tmp = null;
      }
      return tmp;
   }

   @Override
   protected boolean needToListenNewOffers()
   {
      return true;
   }

   /**
    * Runs when a list item is tapped. The text is set silently, so the watcher does not run and
    * the suppress flag stays set until the next user edit. That edit only cancels pending searches
    * and clears the list; later edits search again.
    */
   protected void selectAddress(Address address)
   {
      selectedAddress = address;
      supressAddressesListUpdate = true;
      silentSetText(formatAddress(address), this.address);
      addressesList.clearItems();
   }

   /**
    * Debounces searches: at most one is pending. The first edit of a burst posts it with a 2000 ms
    * delay, and later edits do not re-post it. For example, keys at t=0 s and t=1.5 s lead to a
    * single search at t=2 s using the text present then.
    */
   protected void scheduleAddressListUpdate()
   {
      if (supressAddressesListUpdate)
      {
         // Passing null removes every pending runnable on this handler, including a search already
         // posted.
         handler.removeCallbacksAndMessages(null);
         addressesList.clearItems();
         supressAddressesListUpdate = false;
         isUpdateScheduled = false;
      }
      else
      {
         if (!isUpdateScheduled)
         {
            isUpdateScheduled = true;
            handler.postDelayed(new Runnable()
            {
               public void run()
               {
                  requestAddressesAndUpdateList();
                  // The flag is cleared only after the request is started, so the next edit can
                  // schedule a new search.
                  isUpdateScheduled = false;
               }
            }, 2000);
         }
      }
   }

   protected void requestAddressesAndUpdateList()
   {
      String filter = address.getText().toString();
      // A search runs only for more than 2 characters, for example "Len" searches while "Le" just
      // clears the list. At most 20 streets are requested.
      if (filter.length() > 2)
      {
         runRequest(getServices().getAddresses().requestStreets(filter, 20,
            new Action<List<AddressProto>>()
            {
               public void action(List<AddressProto> addresses)
               {
                  updateList(convertAddresses(addresses));
               }
            }));
      }
      else
      {
         addressesList.clearItems();
      }
   }

   /**
    * Drops protos that the converter maps to null. For null or empty input it returns an empty
    * list, never null, and updateList relies on that when it calls size().
    */
   protected List<Address> convertAddresses(List<AddressProto> addresses)
   {
      List<Address> list = new ArrayList<Address>();
      if (addresses != null && addresses.size() != 0)
      {
         Converter<AddressProto, Address> converter =
            Converters.getInstance().getConverter(AddressProto.class, Address.class);
         for (AddressProto proto : addresses)
         {
            Address address = converter.convert(proto);
            if (address != null)
            {
               list.add(address);
            }
         }
      }
      return list;
   }

   /**
    * Replaces the list contents. A single result whose id equals the taxi service's registration
    * address is hidden, so that search ends with an empty list; any other count is shown as is.
    */
   protected void updateList(List<Address> addresses)
   {
      addressesList.clearItems();

      if (addresses.size() == 1)
      {
         Address regAddr =
            getServices().getTaxiService().getRegistrationAddress();
         if (regAddr != null && regAddr.id.equals(addresses.get(0).id))
            return;
      }

      addressesList.addItems(addresses);
   }


   /**
    * Only an address picked from the list, or passed in the intent, can be returned. Any user edit
    * clears selectedAddress, and text filled from the server never sets it.
    */
   protected void register()
   {
      if (noAddressSelected())
      {
         Navigator.infoToast(this, R.string.register_by_address_no_address_selected);
      }
      else
      {
         Intent data = new Intent();
         data.putExtra(EXTRA_CURRENT_ADDRESS, selectedAddress);
         setResult(RESULT_OK, data);
         finish();
      }
   }

   private boolean noAddressSelected()
   {
      return selectedAddress == null;
   }

   /**
    * Registered in registerAspects. Each row shows formatAddress text, and tapping a row calls
    * selectAddress.
    */
   private final ListAspect<Address> addressesList = new ListAspect<Address>()
   {
      @Override
      protected int getListViewId()
      {
         return R.id.address_list_view;
      }

      public int getListItemViewLayout(Address item)
      {
         return R.layout.stringlist_item;
      }

      @Override
      protected void updateListItemView(Address item, View view)
      {
         ((TextView) view.findViewById(R.id.string_list_item_title)).setText(formatAddress(item));
      }

      @Override
      protected void executeItem(Address item)
      {
         selectAddress(item);
      }
   };

   /**
    * Joins street and building, for example street "Lenina" and building "5" give "Lenina, 5". A
    * null field prints as "null".
    */
   public static String formatAddress(final Address address)
   {
      assert address != null;
      return String.format("%s, %s", address.street, address.building);
   }

   /**
    * Same format for the order point in the server's home-address reply.
    */
   private static String formatAddress(final OrderProto.Point address)
   {
      assert address != null;
      return String.format("%s, %s", address.getStreet(), address.getBuilding());
   }

   @Override
   protected void registerAspects(ActivityAspects aspects)
   {
      super.registerAspects(aspects);
      aspects.register(addressesList);
   }

   /**
    * Created when the activity is constructed, so delayed searches run on the main thread's
    * looper.
    */
   private final android.os.Handler handler = new android.os.Handler();
   /**
    * True while a delayed search is posted and has not yet run.
    */
   private boolean isUpdateScheduled = false;
   private boolean supressAddressesListUpdate = false;
   private Address selectedAddress = null;
   /**
    * False only inside silentSetText.
    */
   private boolean userInput = true;

   // слушатель для обновлений
   private TextWatcher watcher = new TextWatcher()
   {
      public void afterTextChanged(Editable s)
      {
         // Only real typing schedules a search, and it also drops the current selection.
         if (userInput)
         {
            scheduleAddressListUpdate();
            selectedAddress = null;
         }
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
   };

   /**
    * Takes the address passed by the caller as the current selection, so in home mode it can be
    * returned without any edit.
    */
   private void loadIntent()
   {
      Intent intent = getIntent();
      if (intent != null)
      {
         selectedAddress = (Address) intent.getSerializableExtra(EXTRA_CURRENT_ADDRESS);
      }
   }

   /**
    * A null reply (the failure path), or a missing or false wantHome, clears the field; wantHome
    * true shows the reply's point. The field is enabled in every case, which ends the disabled
    * state set in initContentView. A null point leaves the text unchanged.
    */
   protected void updateAddressText(GetCurrentAddressRsProto address)
   {
      if (this.address != null)
      {
         boolean wantHome = false;
         if (address != null && address.getWantHome() != null)
         {
            wantHome = address.getWantHome();
         }

         if (wantHome)
         {
            setFormattedText(address.getAddress());

         }
         else
         {
            silentSetText("", this.address);
         }
         this.address.setEnabled(true);
      }
   }

   private void setFormattedText(OrderProto.Point address)
   {
      if (address != null)
      {
         String newAddress = formatAddress(address);
         silentSetText(newAddress, this.address);
      }
   }

   /**
    * TextWatcher callbacks run synchronously inside setText, so clearing userInput around the call
    * keeps the watcher from scheduling a search or clearing selectedAddress.
    */
   private void silentSetText(final String text, final EditText view)
   {
      userInput = false;
      view.setText(text);
      userInput = true;
   }

   @Override
   protected void onServicesBound()
   {
      super.onServicesBound();
      // loadIntent must run before initText, because initText decides from selectedAddress whether
      // to ask the server.
      loadIntent();
      initText();
   }

   @Override
   protected void onDestroy()
   {
      // A search still waiting for its delay would run without services.
      handler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }

   /**
    * Simple mode does nothing here, since its field is already empty and enabled. Home mode shows
    * the passed address or requests one from the server.
    */
   protected void initText()
   {
      if (mode != MODE_SIMPLE_ADDRESS_SELECTION)
      {
         if (selectedAddress == null)
         {
            requestAddressFromServer();
         }
         else
         {
            final String addressFormatted = formatAddress(selectedAddress);
            silentSetText(addressFormatted, address);
            address.setEnabled(true);
         }
      }
   }

   /**
    * The failure runnable passes null to updateAddressText, so the field still becomes enabled
    * when the request fails.
    */
   private void requestAddressFromServer()
   {
      getServices()
         .getAddresses()
         .getHomeAddress(
            new Action<GetCurrentAddressRsProto>()
            {
               public void action(GetCurrentAddressRsProto address)
               {
                  updateAddressText(address);
               }
            },
            new Runnable()
            {
               public void run()
               {
                  updateAddressText(null);
               }
            });
   }

}
