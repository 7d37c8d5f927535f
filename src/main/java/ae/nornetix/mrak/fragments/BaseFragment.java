/*
 * Base fragment that gives subclasses an empty click handler to override and two helpers that
 * change fragments in the host activity's support fragment manager. addFragment stacks the new
 * fragment over whatever the container already holds, while replaceFragment removes those first;
 * both can push the transaction onto the back stack under the given name.
 */
package ae.nornetix.mrak.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public BaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {

    }

    protected void addFragment(int containerViewId, Fragment fragment, String fragmentName, boolean addToBackStack) {

        // getActivity() is null while the fragment is detached, so these helpers may only be
        // called while it is attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerViewId, fragment, fragmentName);

        if(addToBackStack) {
            // Using the fragment name as the back-stack entry name lets popBackStack(name, ...)
            // return to this entry later.
            transaction.addToBackStack(fragmentName);
        }

        transaction.commit();
    }

    protected void replaceFragment(int containerViewId, Fragment fragment, String fragmentName, boolean addToBackStack) {

        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerViewId, fragment, fragmentName);

        if(addToBackStack) {
            transaction.addToBackStack(fragmentName);
        }

        transaction.commit();
    }
}
