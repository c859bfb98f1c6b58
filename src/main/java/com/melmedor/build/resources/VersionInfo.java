/*
 * Holds the strings of an executable's version info resource, each "" until set. It also checks
 * version text and splits the file version into four numbers. isValid accepts up to four numbers
 * separated by blanks, commas or dots, and getFileVersionNumbers parses the file version into that
 * fixed form.
 */
package com.melmedor.build.resources;

import java.util.regex.Pattern;

/**
 * The values of an executable's version info resource.
 */
public class VersionInfo {

    /**
     * Either nothing, or one number followed by up to three more, where each separator is any run
     * of whitespace, commas or dots.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+([\\s,.]+\\d+){0,3})?");

    private String companyName = "";
    private String fileDescription = "";
    private String productName = "";
    private String fileVersion = "";
    private String executableName = "";
    private String copyright = "";
    private String internalName = "";
    private String originalFilename = "";

    /**
     * Example: "", "1", "1.2" and "1, 2 3.4" are valid; "1.2.3.4.5" and "1.x" are not.
     */
    public static boolean isValid(String version) {
        return VERSION_PATTERN.matcher(version).matches();
    }

    /**
     * The at most four numbers of the file version, missing ones being 0.
     */
    public int[] getFileVersionNumbers() {
        // Always four slots, and the ones no part fills stay 0.
        int[] numbers = new int[4];
        // "1, 2 3" splits into "1", "2" and "3", giving {1, 2, 3, 0}; an empty version splits into
        // one empty part.
        String[] parts = fileVersion.trim().split("[\\s,.]+");
        // Stops at the first empty part, so "" gives all zeros; parseInt throws
        // NumberFormatException on a part that is not a number.
        for (int i = 0; i < parts.length && parts[i].length() > 0; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getExecutableName() {
        return executableName;
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }
}
