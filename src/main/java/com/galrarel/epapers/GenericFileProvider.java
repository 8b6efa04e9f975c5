/*
 * Subclass of FileProvider that adds no members of its own.
 */
package com.galrarel.epapers;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
