/*
 * Holds the strings for the executable's version info resource together with the main class name,
 * and maps each field one to one onto an attribute of an XML element, which ProjectConfig keeps as
 * its versionInfo child. Each forBuild getter returns its stored text, except getFileVersion,
 * which falls back to the product version when the file version is empty. read leaves a string
 * field as it is when its attribute is missing, but it always sets the enabled flag.
 */
package com.melmedor.config.model;

import org.jdom.Element;

/**
 * The executable's version info resource and its main class.
 */
public class ExeSettings {
    /**
     * Stored under the attribute name "enabled", not "versionInfo".
     */
    private boolean versionInfo;
    private String productVersion = "";
    private String fileVersion = "";
    private String internalName = "";
    private String fileDescription = "";
    private String legalCopyright = "";
    private String companyName = "";
    private String productName = "";
    private String mainClassName = "";

    /**
     * Whether the executable gets a version info resource.
     */
    public boolean isVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(boolean versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getProductVersion(boolean forBuild) {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * For the build an empty file version is the product version.
     */
    public String getFileVersion(boolean forBuild) {
        // Example: productVersion "2.1" and fileVersion "" give "2.1" when forBuild is true and ""
        // when it is false; a non-empty fileVersion is returned unchanged.
        return forBuild && fileVersion.length() == 0 ? productVersion : fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getInternalName(boolean forBuild) {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getFileDescription(boolean forBuild) {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getLegalCopyright(boolean forBuild) {
        return legalCopyright;
    }

    public void setLegalCopyright(String legalCopyright) {
        this.legalCopyright = legalCopyright;
    }

    public String getCompanyName(boolean forBuild) {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * In this class productName changes only through read.
     */
    public String getProductName(boolean forBuild) {
        return productName;
    }

    public String getMainClassName(boolean forBuild) {
        return mainClassName;
    }

    public void setMainClassName(String mainClassName) {
        this.mainClassName = mainClassName;
    }

    public Element write(Element element) {
        // Attribute names differ from the field names for enabled and mainClass; read must use the
        // same names, or the values are lost when the file is loaded again.
        element.setAttribute("enabled", String.valueOf(versionInfo));
        element.setAttribute("productVersion", productVersion);
        element.setAttribute("fileVersion", fileVersion);
        element.setAttribute("internalName", internalName);
        element.setAttribute("fileDescription", fileDescription);
        element.setAttribute("legalCopyright", legalCopyright);
        element.setAttribute("companyName", companyName);
        element.setAttribute("productName", productName);
        element.setAttribute("mainClass", mainClassName);
        return element;
    }

    public void read(Element element) {
        // A missing enabled attribute gives null, which parseBoolean turns into false.
        versionInfo = Boolean.parseBoolean(element.getAttributeValue("enabled"));
        productVersion = element.getAttributeValue("productVersion", productVersion);
        fileVersion = element.getAttributeValue("fileVersion", fileVersion);
        internalName = element.getAttributeValue("internalName", internalName);
        fileDescription = element.getAttributeValue("fileDescription", fileDescription);
        legalCopyright = element.getAttributeValue("legalCopyright", legalCopyright);
        companyName = element.getAttributeValue("companyName", companyName);
        productName = element.getAttributeValue("productName", productName);
        mainClassName = element.getAttributeValue("mainClass", mainClassName);
    }
}
