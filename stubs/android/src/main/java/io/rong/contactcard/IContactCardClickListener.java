// Stand-in for the IM UI kit's contact card click hook.
package io.rong.contactcard;

import android.view.View;

import io.rong.contactcard.message.ContactMessage;

public interface IContactCardClickListener {
    void onContactCardClick(View view, ContactMessage message);
}
