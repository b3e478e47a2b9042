// Stand-in for the networkbench APM SDK's click instrumentation, written from the app's calls. The
// hooks only mark where a click starts and ends; no trace is measured or sent.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

    private NBSActionInstrumentation() {
    }

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
