package com.dordero.android.idriveonline.interfaces;

/** A host told which of its fragments the next dialog's answer goes to. */
public interface TargetFragmentInterface {

	void setFragmentToCall(String fragmentName);
}
