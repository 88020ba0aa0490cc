/*
 * Dialog click handler that finishes the login activity, ignoring which button or dialog fired it.
 */
package com.cyberix.wanzhouzdh;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	FinishClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
