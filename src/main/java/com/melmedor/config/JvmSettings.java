/*
 * Holds the VM type for the launched application and copies it to and from the vmType attribute of
 * an XML element; a missing attribute keeps the current value.
 */
package com.melmedor.config;

import org.jdom.Element;

public class JvmSettings {
    private String vmType = "";

    /**
     * "client", "server", or empty for the default VM.
     */
    public String getVmType() {
        return vmType;
    }

    public void setVmType(String vmType) {
        this.vmType = vmType;
    }

    public Element write(Element element) {
        return element.setAttribute("vmType", vmType);
    }

    public void read(Element element) {
        vmType = element.getAttributeValue("vmType", vmType);
    }
}
