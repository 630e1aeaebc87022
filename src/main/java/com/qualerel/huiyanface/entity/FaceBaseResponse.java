/*
 * Empty serializable base shared by the face response entity classes.
 */
package com.qualerel.huiyanface.entity;

import java.io.Serializable;

public class FaceBaseResponse implements Serializable {
}
