// Stand-in for the QQ open SDK (com.tencent.tauth), not served here: a failed QQ request (the stand-in's
// sign-in always succeeds, so nothing makes one).
package com.tencent.tauth;

public class UiError {
}
