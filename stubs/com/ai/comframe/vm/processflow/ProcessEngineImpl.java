// Stand-in for the host framework: the host engine builds process classes itself; this one builds none.
package com.ai.comframe.vm.processflow;

public class ProcessEngineImpl {

    public Class loadProcessClass(String processName) throws ClassNotFoundException {
        throw new ClassNotFoundException(processName);
    }
}
