package ir.base;

import android.support.v4.app.Fragment;

/** Base fragment of the navigation drawer. */
public class BaseFragment extends Fragment {
}
