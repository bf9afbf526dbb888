/*
 * Keeps an EditText's text equal to ZHBindView.sanitize of itself, rewriting it on each change.
 */
package com.privilin.loginplugin.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class PhoneFormatWatcher implements TextWatcher
{
  private EditText editText;

  PhoneFormatWatcher(EditText paramEditText)
  {
    this.editText = paramEditText;
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    String str1 = this.editText.getText().toString();
    String str2 = ZHBindView.sanitize(str1);
    // It only rewrites when sanitizing changes the text. setText fires this watcher again, and
    // this equality check ends that loop. The cursor is then put at the end.
    if (!str1.equals(str2)) {
      this.editText.setText(str2);
      this.editText.setSelection(str2.length());
    }
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }
}
