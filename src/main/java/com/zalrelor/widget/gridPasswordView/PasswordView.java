package com.zalrelor.widget.gridPasswordView;

/**
 * Package-private, so only types in this package can name it. The listener it takes is nested in
 * GridPasswordView, and implementers must match the getter spelling getPassWord exactly.
 */
interface PasswordView {
	/**
	 * set the password type
	 * 
	 * @param type
	 *            password type
	 */
	public void setPasswordType(PasswordType type);

	/**
	 * resetting the edited state
	 */
	public void clearPassword();

	/**
	 * set text type password
	 * 
	 * @param password
	 *            the password
	 */
	public void setPassword(String password);

	/**
	 * set password visibility
	 * 
	 * @param visible
	 *            password visibility
	 */
	public void setPasswordVisibility(boolean visible);

	/**
	 * toggle password visibility
	 */
	public void togglePasswordVisibility();

	/**
	 * The callback interface that listens to the inputbox character changes
	 * 
	 * @param onPasswordChangedListener
	 *            the listener
	 */
	public void setOnPasswordChangedListener(
			final GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	/**
	 * @return the password
	 */
	public String getPassWord();
}
