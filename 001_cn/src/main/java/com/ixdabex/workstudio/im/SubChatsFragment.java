/*
 * Empty Fragment subclass that adds no view, state or behavior.
 */
package com.ixdabex.workstudio.im;

import androidx.fragment.app.Fragment;

public class SubChatsFragment extends Fragment {
}
