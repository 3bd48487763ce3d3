package app.dialog

/**
 * Carries the upgrade listener so callbacks can reach the dialog through clickListener.dialog.
 */
class DialogCallbackWrapper(val clickListener: UpgradeClickListener) : ProUpgradeDialog.DialogCallback
