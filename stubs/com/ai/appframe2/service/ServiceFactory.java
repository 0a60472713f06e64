// Stand-in for the host framework: for an interface x.interfaces.IName, a new x.impl.NameImpl.
package com.ai.appframe2.service;

public class ServiceFactory {

    public static Object getService(Class serviceInterface) throws Exception {
        return Class.forName(serviceInterface.getName().replace(".interfaces.I", ".impl.") + "Impl").newInstance();
    }
}
