package com.ralrazo.iospro.view;

/**
 * 验证码输入框的回调.
 */
public interface VerificationAction {

    interface OnVerificationCodeChangedListener {

        /**
         * 输入内容变化时回调, the arguments as in TextWatcher.onTextChanged.
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * 输入完成 (all boxes filled).
         */
        void onInputCompleted(CharSequence s);
    }
}
