package app.belronia.blockmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.oh.app.R;

/** The "block strategy" tab of the call assistant: states how calls are screened. */
public final class BlockModeFragment extends Fragment {

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_assistant_fragment_block_mode, container, false);
    }
}
