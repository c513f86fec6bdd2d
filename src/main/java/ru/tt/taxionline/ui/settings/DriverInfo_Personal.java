/*
 * Shows a driver profile's personal and car details and lets the user edit the phone and email
 * through dialogs. initViews looks up the views, builds both dialogs and makes the phone and email
 * rows open them. update fills each row or hides it when its text is empty, and hides everything
 * when no profile is loaded. A confirmed dialog value goes to updatePhone or updateEmail, which
 * send a taxi-service request; success calls needUpdateData and failure shows a toast. Dialog
 * state is saved and restored with the instance state, so initViews must have created the dialogs
 * before either call.
 */
package ru.tt.taxionline.ui.settings;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Car;
import ru.tt.taxionline.model.DriverProfile;
import ru.tt.taxionline.model.Person;
import ru.tt.taxionline.ui.controls.StringValueEditDialog;
import ru.tt.taxionline.ui.dataview.DataViewAspect;

public class DriverInfo_Personal extends DataViewAspect<DriverProfile> {

    private View email_parent;
    private TextView phone;
    private TextView email;

    private TextView name;
    private TextView callsign;
    private View callsignParent;
    private TextView license;
    private View licenseParent;
    private TextView rating;
    private View ratingParent;

    private TextView carModel;
    private TextView carColor;
    private View carColorParent;
    private TextView carNumber;
    private View carNumberParent;
    private ImageView personPhoto;
    private ImageView carPhoto;
    private View personPhotoParent;
    private View carPhotoParent;
    private ViewGroup rootView;
    private StringValueEditDialog emailEditDialog;
    private StringValueEditDialog phoneEditDialog;
    private View phone_parent;

    @Override
    protected void initViews() {
        email = (TextView) getViewById(R.id.email);
        email_parent = getViewById(R.id.email_parent);

        phone = (TextView) getViewById(R.id.phone);
        phone_parent = getViewById(R.id.phone_parent);

        name = (TextView) getViewById(R.id.person_name);

        callsign = (TextView) getViewById(R.id.call_sign);
        callsignParent = getViewById(R.id.call_sign_parent);

        license = (TextView) getViewById(R.id.license);
        licenseParent = getViewById(R.id.license_parent);

        rating = (TextView) getViewById(R.id.rating);
        ratingParent = getViewById(R.id.rating_parent);

        carModel = (TextView) getViewById(R.id.car_model);
        carColor = (TextView) getViewById(R.id.car_color);
        carColorParent = getViewById(R.id.car_color_parent);
        carNumber = (TextView) getViewById(R.id.car_number);
        carNumberParent = getViewById(R.id.car_number_parent);
        personPhoto = (ImageView) getViewById(R.id.person_photo);
        carPhoto = (ImageView) getViewById(R.id.car_photo);
        personPhotoParent = getViewById(R.id.person_photo_parent);
        carPhotoParent = getViewById(R.id.car_photo_parent);
        rootView = (ViewGroup) getViewById(R.id.root_view);

        // Dialogs must exist before the click listeners below can open them and before
        // saveInstanceState or restoreInstanceState, which dereference both without a null check.
        createDialogs();

        phone_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhone();
            }
        });
        email_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEmail();
            }
        });
    }

    /**
     * Success callback shared by the phone and email requests; it only forwards to needUpdateData.
     */
    private final Runnable updateCallback = new Runnable() {
        @Override
        public void run() {
            needUpdateData();
        }
    };

    /**
     * Failure callback shared by both requests; it needs the outer instance's context to build the
     * toast.
     */
    private final Runnable updateErrorCallback = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(DriverInfo_Personal.this.getContext(), R.string.driver_profile_edit_error_message, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Empty here and protected, so only an override does anything after a successful edit.
     */
    protected void needUpdateData() {

    }

    private void createDialogs() {
        // The anonymous subclass binds the dialog to the phone layout and editor id, and routes
        // the confirmed value into updatePhone.
        phoneEditDialog = new StringValueEditDialog(getContext(), null, getContext().getString(R.string.edit_phone_title), "driver_info_phone") {

            @Override
            protected void onNewValue(String phone) {
                updatePhone(phone);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.dialog_edit_phone;
            }

            @Override
            protected int getEditorViewId() {
                return R.id.phone;
            }

            @Override
            protected void initEditorView(View view) {
                super.initEditorView(view);

                // The dialog can be opened before a profile arrives; the editor is then left as
                // super.initEditorView set it instead of being prefilled.
                if (data != null) {
                    editorView.setText(data.getPerson().getPhone());
                }
            }
        };

        emailEditDialog = new StringValueEditDialog(getContext(), null, getContext().getString(R.string.edit_email_title), "driver_info_email") {

            @Override
            protected void onNewValue(String email) {
                updateEmail(email);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.dialog_edit_email;
            }

            @Override
            protected int getEditorViewId() {
                return R.id.email;
            }

            @Override
            protected void initEditorView(View view) {
                super.initEditorView(view);
                if (data != null) {
                    editorView.setText(data.getPerson().getEmail());
                }
            }
        };
    }

    protected void updatePhone(String newPhone) {
        // With no taxi service or no loaded profile the request is skipped, so the entered value
        // is dropped and neither callback runs.
        if (getServices().getTaxiService() != null && data != null) {
            runRequest(getServices().getTaxiService().setNewDriverPhone(data, newPhone, updateCallback, updateErrorCallback));
        }
    }

    protected void updateEmail(String newEmail) {
        if (getServices().getTaxiService() != null && data != null) {
            runRequest(getServices().getTaxiService().setNewDriverEmail(data, newEmail, updateCallback, updateErrorCallback));
        }
    }

    protected void editPhone() {
        phoneEditDialog.show();
    }

    protected void editEmail() {
        emailEditDialog.show();
    }

    /**
     * Every branch sets visibility explicitly, because an earlier call with null data hid
     * everything, including rootView.
     */
    @Override public void update() {
        if (data == null) {
            hideAll();
        } else {
            rootView.setVisibility(View.VISIBLE);

            setText(email, data.getPerson().getEmail(), email_parent);
            setText(phone, data.getPerson().getPhone(), phone_parent);
            setText(callsign, data.getCallsign(), callsignParent);
            setText(license, data.getLicense(), licenseParent);
            // The rating is an int, so its text is never empty and the rating row is always shown
            // for a loaded profile; a rating of 0 shows "0".
            setText(rating, Integer.toString(data.getRating()), ratingParent);

            // With a null parent, setText hides the name TextView itself when formatName returns
            // an empty string.
            setText(name, formatName(data.getPerson()), null);
            setImage(personPhoto, data.getPerson().getPhoto(), personPhotoParent);

            updateCarInfo(data.getCar());
        }
    }

    private void hideAll() {
        hideView(email_parent);
        hideView(phone_parent);

        hideView(name);

        hideView(callsignParent);
        hideView(licenseParent);
        hideView(ratingParent);

        hideView(carModel);
        hideView(carColorParent);
        hideView(carNumberParent);

        hideView(personPhotoParent);
        hideView(carPhotoParent);

        hideView(rootView);
    }

    /**
     * A null parent falls back to the view itself. Null or empty text hides only the parent and
     * leaves the old text in the view.
     */
    private void setText(TextView view, String text, View parent) {
        if (parent == null) {
            parent = view;
        }

        if (text == null || text.length() == 0) {
            hideView(parent);
        } else {
            parent.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * The parent is shown unconditionally; a null or empty photo keeps whatever image the view
     * already had.
     */
    private void setImage(ImageView imageView, byte[] photo, View parent) {
        parent.setVisibility(View.VISIBLE);
        if (photo != null && photo.length != 0) {
            imageView.setImageDrawable(createDrawable(photo));
        }
    }

    // Formats as "Lastname F.M."
    private String formatName(Person person) {
        // Example: lastname Ivanov, firstname Petr, middlename Sergeevich gives "Ivanov P.S.".
        // With no firstname it gives "Ivanov", and the middle initial is added only after a first
        // initial. A null person gives "".
        StringBuilder nameBuilder;

        if (person == null) {
            nameBuilder = new StringBuilder();
        } else {
            nameBuilder = new StringBuilder(person.getLastname());

            if (person.getFirstname() != null && person.getFirstname().length() > 0) {
                nameBuilder.append(" ");
                nameBuilder.append(person.getFirstname().charAt(0));
                nameBuilder.append(".");

                if (person.getMiddlename() != null && person.getMiddlename().length() > 0) {
                    nameBuilder.append(person.getMiddlename().charAt(0));
                    nameBuilder.append(".");
                }
            }
        }

        return nameBuilder.toString();
    }

    private Drawable createDrawable(byte[] photo) {
        ByteArrayInputStream stream = new ByteArrayInputStream(photo);
        // Decoding through the context's resources lets BitmapDrawable scale the bitmap for the
        // screen density.
        return new BitmapDrawable(getContext().getResources(), stream);
    }

    /**
     * With no car, the model text is hidden directly because it has no separate parent row.
     */
    private void updateCarInfo(Car car) {
        if (car == null) {
            hideView(carColorParent);
            hideView(carModel);
            hideView(carNumberParent);
            hideView(carPhotoParent);
        } else {
            setText(carModel, car.getModel(), null);
            setText(carColor, car.getColor(), carColorParent);
            setText(carNumber, car.getNumber(), carNumberParent);
            setImage(carPhoto, car.getPhoto(), carPhotoParent);
        }
    }

    @Override
    public void saveInstanceState(Bundle state) {
        // Both dialogs write into the same bundle as the aspect, and restoreInstanceState reads
        // them back in the same order.
        super.saveInstanceState(state);
        phoneEditDialog.saveState(state);
        emailEditDialog.saveState(state);
    }

    @Override
    public void restoreInstanceState(Bundle state) {
        phoneEditDialog.restoreState(state);
        emailEditDialog.restoreState(state);
    }

}
