/*
 * Forwards each click on a view it is registered with to openPrivacyPolicy on the
 * ContactUsFragment given at construction, passing that view along.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class ContactUsClickListener implements View.OnClickListener {
    public final ContactUsFragment fragment;

    public ContactUsClickListener(ContactUsFragment contactUsFragment) {
        this.fragment = contactUsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openPrivacyPolicy(view);
    }
}
