package com.bt.ycehome.ui.model.faq;

import org.simpleframework.xml.Root;

/**
 * One ds entry of FaqDetailModel's inline list; nothing reads its content.
 */
@Root(name = "ds")
public class FaqDetail {
}
