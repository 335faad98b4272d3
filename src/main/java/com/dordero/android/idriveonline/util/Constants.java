package com.dordero.android.idriveonline.util;

/**
 * List modes of the adapters, and the columns of the provider's uploadcategorytable.
 */
public class Constants {

    public static final int NON_EDIT_MODE = 0;
    public static final int EDIT_MODE = 1;

    public static final String UPLOAD_CATEGORY_COL_NAME = "category_name";
    public static final String UPLOAD_CATEGORY_COL_FROM_MODULE = "from_module";
    public static final String UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD = "is_current_upload";
    public static final String UPLOAD_CATEGORY_COL_UPLOAD_STATUS = "upload_status";
}
