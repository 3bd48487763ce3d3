/*
 * Exposes an UpgradeClickListener to MainActivity as a ProUpgradeDialog.DialogCallback.
 */
package app.dialog

class DialogCallbackWrapper(@JvmField val clickListener: UpgradeClickListener) : ProUpgradeDialog.DialogCallback
