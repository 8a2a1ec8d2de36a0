/*
 * Parcelable model contract that adds destroy for releasing held data.
 */
package com.telratix.funnyclip.Model;

import android.os.Parcelable;

public interface IBaseModel extends Parcelable {
	void destroy();
}
