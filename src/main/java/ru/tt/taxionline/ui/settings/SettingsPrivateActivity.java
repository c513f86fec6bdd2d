/*
 * Shows the driver's phone and email as two rows of a simple list. Tapping a row opens
 * SettingsPropertyActivity with a hint text, the current value and an input type, under its own
 * request code. When the editor returns OK, the value it sends back goes to changePhone or
 * changeEmail, which call update so the row titles show getPhone and getEmail again.
 */
package ru.tt.taxionline.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.StringListAspect;

public class SettingsPrivateActivity extends BaseActivity
{
    /**
     * These request codes tell onActivityResult which editor returned.
     */
    protected static final int RequestCode_EditPhone = 200;
    protected static final int RequestCode_EditEmail = 201;

    protected String getPhone()
    {
        return null;
    }

    protected String getEmail()
    {
        return null;
    }

    protected void changePhone(String phone)
    {
        update();
    }

    protected void changeEmail(String email)
    {
        update();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.simple_list);
    }

    @Override
    protected boolean needToListenNewOffers()
    {
        return true;
    }

    protected void editPhone()
    {
        SettingsPropertyActivity.showEditor(this, RequestCode_EditPhone, "Мобильный телефон",
                "Необходим для связи с диспетчером или менеджером службы такси", getPhone(), InputType.TYPE_CLASS_PHONE);
    }

    protected void editEmail()
    {
        SettingsPropertyActivity.showEditor(this, RequestCode_EditEmail, "Электронная почта",
                "Получайте ежемесячные отчеты по истории заказов, рекомендации, важные уведомления и новости", getEmail(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and the intent's data is read only on OK.
        if (resultCode == RESULT_OK)
            switch (requestCode)
            {
                case RequestCode_EditPhone:

                    // Reads the edited text under this extra key; a missing extra gives null.
                    changePhone(data.getStringExtra("ru.tt.taxionline.ui.settings.SettingsPropertyActivity.Param_Value"));
                    break;

                case RequestCode_EditEmail:

                    changeEmail(data.getStringExtra("ru.tt.taxionline.ui.settings.SettingsPropertyActivity.Param_Value"));
                    break;
            }
    }

    @Override
    public void update()
    {
        super.update();
        // Rows are found by the keys "phone" and "email" given in registerAspects, so menu must
        // exist before update runs.
        menu.setItemTitle("phone", getPhone());
        menu.setItemTitle("email", getEmail());
    }

    @Override
    protected void registerAspects(ActivityAspects aspects)
    {
        super.registerAspects(aspects);
        // simple_list_content is the list inside the simple_list layout set in initContentView.
        menu = new StringListAspect(R.id.simple_list_content);
        menu.addItem("phone", "Мобильный телефон", "", new Runnable()
        {
            @Override
            public void run()
            {
                editPhone();
            }
        });
        menu.addItem("email", "Электронная почта", "", new Runnable()
        {
            @Override
            public void run()
            {
                editEmail();
            }
        });
        aspects.register(menu);
    }

    protected StringListAspect menu;
}
