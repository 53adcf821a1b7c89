package editor;

import androidx.fragment.app.Fragment;

/**
 * The fragment both note editors place in their frameContainer. It holds no view of its own.
 */
public class EditorFragment extends Fragment {
}
