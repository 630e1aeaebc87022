/*
 * Empty serializable base shared by the face request entity classes.
 */
package com.qualerel.huiyanface.entity;

import java.io.Serializable;

public class FaceBaseRequest implements Serializable {
}
