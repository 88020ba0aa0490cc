/*
 * Dialog click handler that asks the login activity to retry, ignoring which button or dialog
 * fired it.
 */
package com.cyberix.wanzhouzdh;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
  final LoginActivity activity;

  RetryClickListener(LoginActivity activity) {
	  this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
	  this.activity.retry();
  }
}
