package com.zalrelor.widget.gridPasswordView;

/**
 * Represents the type of password.
 */
public enum PasswordType {

	/**
	 * Reordering these constants changes their ordinal() values.
	 */
	NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
