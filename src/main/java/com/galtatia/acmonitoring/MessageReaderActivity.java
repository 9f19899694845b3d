/*
 * Hosts a MessageReaderFragment in the shared single-fragment container. newIntent stores the
 * message id as an extra, and createFragment reads it back and passes it to the fragment's
 * factory, using 0 when the extra is missing.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class MessageReaderActivity extends SingleFragmentActivity {

    private static final String EXTRA_MESSAGE_ID = "msgNumber";

    public MessageReaderActivity() {
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        int messageId = intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
        return MessageReaderFragment.newInstance(messageId);
    }

    public static Intent newIntent(Context packageContext, int messageId) {
        Intent intent = new Intent (packageContext, MessageReaderActivity.class);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        return intent;
    }
}
