package com.app.client.ui;

import java.net.URL;
import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * An image icon read from a class-path resource; a missing resource fails with the name given.
 */
public class ResourceIcon extends ImageIcon {
    public ResourceIcon(URL url, String name) {
        // A null URL throws NullPointerException with name as its message; name also becomes the
        // icon's description.
        super(Objects.requireNonNull(url, name), name);
    }
}
