/*
 * Keeps the root element of a configuration's XML file, set by reading a file or after writing
 * one. It stays null until one of these succeeds.
 */
package com.melmedor.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The stored form of a configuration: the root element of its XML file, or none for a new one.
 */
public class ConfigurationData {
    private Element root;

    public Element getRoot() {
        return root;
    }

    void read(File file) throws IOException, JDOMException {
        InputStream in = new FileInputStream(file);
        try {
            // The file's URI is passed as the system id, so relative references in the XML resolve
            // against the file's location.
            root = new SAXBuilder().build(in, file.toURI().toString()).getRootElement();
        } finally {
            in.close();
        }
    }

    void write(File file, Element root) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Written pretty-printed, and the stream is closed even when output fails.
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } finally {
            out.close();
        }
        // The root is stored only after the write succeeded, so a failed write keeps the previous
        // root.
        this.root = root;
    }
}
