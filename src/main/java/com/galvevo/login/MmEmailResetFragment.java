package com.galvevo.login;

import android.support.v4.app.Fragment;

public class MmEmailResetFragment extends Fragment {
}
