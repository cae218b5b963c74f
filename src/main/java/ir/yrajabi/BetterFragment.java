package ir.yrajabi;

import android.support.v4.app.Fragment;

/** Base fragment of the main version's channel page. */
public class BetterFragment extends Fragment {
}
