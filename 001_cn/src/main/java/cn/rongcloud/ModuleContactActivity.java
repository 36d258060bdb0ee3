/*
 * Activity that shows the contact screen by placing a ContactFragment, created with
 * newInstance(true), into the container view of its own layout.
 */
package cn.rongcloud;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.portal.ContactFragment;

public class ModuleContactActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_contact);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, such as one restored after
        // recreation, before adding the new one.
        transaction.replace(R.id.module_contact_container, ContactFragment.newInstance(true));
        transaction.commit();
    }
}
