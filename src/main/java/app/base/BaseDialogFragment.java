package app.base;

import androidx.fragment.app.DialogFragment;

/** The dialog the app's dialog screens extend. */
public class BaseDialogFragment extends DialogFragment {
}
