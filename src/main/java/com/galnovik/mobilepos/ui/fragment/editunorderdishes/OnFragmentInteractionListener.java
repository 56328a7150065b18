package com.galnovik.mobilepos.ui.fragment.editunorderdishes;

import android.net.Uri;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */



public interface OnFragmentInteractionListener {
    /**
     * Implemented by the host activity. Both fragments throw in onAttach when the activity does
     * not implement it.
     */
    void onFragmentInteraction(Uri uri);

    void onPracticeSelected(int position);
}
