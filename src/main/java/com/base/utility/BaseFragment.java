package com.base.utility;

import android.support.v4.app.Fragment;

/**
 * The common parent of the page and not-found fragments.
 */
public class BaseFragment extends Fragment
{
}
