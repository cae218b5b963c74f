package ir.yrajabi;

import android.support.v4.app.Fragment;

/** Base fragment of the request layer's screens. */
public class BaseFragment extends Fragment {
}
