/*
 * Holds an edition string and a download URL read from the XML elements EDITION and DOWNLOADURL.
 * Both elements are required by default, so a document lacking either fails to deserialize.
 */
package com.bt.ycehome.ui.model.version;

import org.simpleframework.xml.Element;

public class Version {
    @Element(name = "EDITION")
    private String edition;
    @Element(name = "DOWNLOADURL")
    private String downloadurl;

    public String getEdition() {
        return edition;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }
}
