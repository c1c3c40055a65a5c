/*
 * Dialog click handler that does nothing with the dialog or the pressed button.
 */
package com.brilerix.glitter.light.effect.main;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
