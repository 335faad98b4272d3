/*
 * Holds the network endpoints the app calls, as string constants. Full URLs that begin with a
 * scheme can be requested as they stand. Values that begin with a slash carry no scheme or host,
 * so a caller must join them to a host first, for example prefixHTTPS plus a server name plus the
 * path. Every field is a static final String literal, so the class has no state and no call order.
 * Any class that reads a field compiles its value in, so changing one value means rebuilding each
 * class that uses it.
 */
package com.dordero.android.idriveonline.apicalls;

/**
 * Only static fields are declared and no instance is ever needed, so members are read through the
 * class name.
 */
public class ServerCallsList {

    /**
     * The login, signup, device list and account info entries are complete HTTPS URLs on one
     * shared application host, so they need no server lookup before use.
     */
    public static final String IDLogin 								= "https://app.cloudvault.example/idrivee/appjsp/IDrivePhotos_Login_2fa.jsp";
    /**
     * This getServerAddress URL and the one in IDGetServerAddress end in the same path but use
     * different hosts, so the caller's choice of constant decides which service answers.
     */
    public static final String IDSyncGetServerAddress   			= "https://evs.cloudvaultsync.example/sc/evs/getServerAddress";
    public static final String IDSignUp 							= "https://app.cloudvault.example/idrivee/appjsp/IDrivePhotos_Signup_2fa.jsp";
    public static final String IDEvsDeviceList 						= "https://app.cloudvault.example/idrivee/appjsp/IDEDeviceListNew.jsp";
    public static final String IDAccountInfo 						= "https://app.cloudvault.example/idrivee/appjsp/IDELiteAccountInfo.jsp";
    public static final String GET_DEVICE_ID_FOR_PRIVATE_ENC_ACC = "https://app.cloudvault.example/idrivee/appjsp/IDrivePhotos_Devices.jsp";
    public static final String IDGetServerAddress 					= "https://evs.cloudvault.example/sc/evs/getServerAddress";

    /**
     * The value ends in "?token=" with nothing after it, so the token must be appended directly to
     * the string; adding another "?" or "&" would break the query.
     */
    public static final String IDLoginLegacyAccounts 				= "https://www.cloudvault.example/idrive/mobile/m_loginValidate?token=";
    public static final String IDLoginOld 							= "https://app.cloudvault.example/idrivee/appjsp/IDELiteLogin.jsp";
    public static final String IDLoginOldAccounts 					= "https://www.cloudvault.example/idrive/desktop/getToken";
    public static final String SSOLogin 							= "https://app.cloudvault.example/sso/token";

    /**
     * The paths from here on start with "/sc/evs/" and hold no host, so each must be prefixed with
     * a scheme and a server name before a request can be made.
     */
    public static final String EVSGetThumbnail 					= "/sc/evs/getThumbnail";
    public static final String EVSInitRestoreApi 				= "/sc/evs/initRestore";
    public static final String EVSRestoreFileApi 				= "/sc/evs/restore";
    public static final String EVSGetRestoreProgressApi 		= "/sc/evs/restoreProgress";
    public static final String EVSGetInstaData 					= "/sc/evs/importInstagramData";


    public static final String EVSCreateFolder					= "/sc/evs/createFolder";
    public static final String EVSCreateFolderMultiple			= "/sc/evs/createFolderMultiple";
    public static final String EVSCreateBucket					= "/sc/evs/createBucket";

    public static final String EVSGetVersions					= "/sc/evs/getVersions";

    public static final String IDManageDevices 					= "https://app.cloudvault.example/idrivee/appjsp/idriveDeviceList.jsp";
    public static final String IDSyncAccountCheck 				= "https://app.cloudvault.example/idrivee/appjsp/IDELiteSyncAccountCheck.jsp";
    public static final String IDSyncAccountConfigure 			= "https://app.cloudvault.example/idrivee/appjsp/IDELiteSyncAccountConfigure.jsp";

    public static final String IDForgotPassword 				= "https://app.cloudvault.example/idrivee/appjsp/IDELiteForgotPassword.jsp";
    public static final String IDReferralLink 					= "https://app.cloudvault.example/idrivee/appjsp/IDLiteReferralLink.jsp";
    public static final String IDFacebookTwitterLikes 			= "https://app.cloudvault.example/idrivee/appjsp/IDLiteFBTWLike_getSpace.jsp";
    public static final String IDEditPassword 					= "https://app.cloudvault.example/idrivee/appjsp/IDELiteEditPassword.jsp";

    /**
     * Browse, login, size check, file properties, upload ID and existence check all share the
     * "/sc/evs/" prefix, so they go to whatever host the caller supplies.
     */
    public static final String EVSBrowseFolderCall 				= "/sc/evs/browseFolder";
    public static final String EVSTokenLogin 					= "/sc/evs/tokenLogin";
    public static final String EVSCheckUploadedSize 			= "/sc/evs/checkUploadedSize";
    public static final String EVSGetFileListProperties 		= "/sc/evs/getFileListProperties";
    public static final String EVSGetUploadID 					= "/sc/evs/getUploadID";
    public static final String EVSIfFileFolderExists 			= "/sc/evs/isFileFolderExists";

    /**
     * Post, data file and upload paths begin with "/evs/" and not "/sc/evs/", so a request built
     * from them differs from the others once a host is joined.
     */
    public static final String EVSPostFileCall					= "/evs/postFile";
    public static final String EVSDataFiles						= "/evs/datafiles";
    public static final String EVSUploadFile					= "/evs/uploadFile";
    /**
     * Both download paths end in "downloadFile"; only this one has the "/sc" prefix, so the
     * caller's choice of constant picks the path the request reaches.
     */
    public static final String EVSDownloadFile					= "/sc/evs/downloadFile";
    public static final String EVSDownloadFile_old				= "/evs/downloadFile";


    public static final String EVSMove							= "/sc/evs/move";
    public static final String EVSRenameFileFolder				= "/sc/evs/renameFileFolder";
    public static final String EVSCopyPasteFileFolder			= "/sc/evs/copyPasteFileFolder";
    public static final String EVSDeleteFile					= "/sc/evs/deleteFile";
    public static final String EVSGetStreamToken				= "/sc/evs/getStreamToken";
    /**
     * A full URL on a "www" host, unlike the relative paths around it, so it must not be joined to
     * a server name.
     */
    public static final String ID_GCM_REGISTER_DEVICE			= "https://www.cloudvault.example/idrive/registerDevice";

    /**
     * Put, search and mobile photo search are relative paths, like the ones above, and need a host
     * prefix.
     */
    public static final String EVSPutFileCall					= "/evs/put";
    public static final String EVSSearchFilesCall 				= "/sc/evs/searchFiles";
    public static final String EVSSearchMobilePhotos			= "/sc/evs/searchMobilePhotos";

    //Device link status, link and unlink calls
    public static final String IDGetLinkStatusPNS 				= "https://app.cloudvault.example/idrivee/appjsp/idriveLinkStatus.jsp";
    public static final String IDLink 							= "https://app.cloudvault.example/idrivee/appjsp/idriveLink.jsp";
    public static final String IDUnlink 						= "https://app.cloudvault.example/idrivee/appjsp/idriveUnlink.jsp";

    //Face recognition link
    public static final String faceAllocateServer 				= "/evs/face/allocateServer";
    public static final String faceSearch						= "/idrive/face/v1/search_api";
    public static final String faceTag							= "/idrive/face/v1/tag_api";
    public static final String faceFourThumbnails				= "/idrive/face/v1/latest_four_thumbnail_api";
    public static final String faceMerge						= "/idrive/face/v1/same_different_thumbnails";
    public static final String faceDelete						= "/idrive/face/v1/delete_api";
    /**
     * Only one path segment with no service prefix; the host joined to it must supply the rest of
     * the route.
     */
    public static final String faceUpdateFilesToDownload		= "/updateFilesToDownload";
    public static final String faceThumbnail					= "/idrive/face/v1/thumbnail_api";
    public static final String faceClustering					= "/idrive/face/v1/face_clustering_api";

    /**
     * Key validation, account setup, nickname update and MD5 list and tree calls are relative
     * "/sc/evs/" paths, while verifyFiles uses the shorter "/evs/" prefix.
     */
    public static final String EVSValidatePvtKey 				= "/sc/evs/validatePvtKey";
    public static final String EVSConfigureAccount 				= "/sc/evs/configureAccount";
    public static final String EVSValidateAccount 				= "/sc/evs/validateAccount";
    public static final String EVSUploadVerifyFiles				= "/evs/verifyFiles";
    public static final String EVSUpdateNickName 					= "/sc/evs/updateNickname";
    public static final String EVSGetMD5List 					= "/sc/evs/getMD5List";
    public static final String EVSGetMD5Tree 					= "/sc/evs/getMD5Tree";

    public static final String IDPeopleEnabledStatus					= "https://app.cloudvault.example/idrivee/appjsp/IDFRStatus.jsp";
    /**
     * A CGI script on a third host, which differs from the application host used by the
     * surrounding full URLs.
     */
    public static final String ID_CAPTURE_OS_VERSION				    = "https://www1.cloudvault.example/cgi-bin/update_mobile_user_device_info.cgi";
    public static final String IDSendAppMail							= "https://app.cloudvault.example/idrivee/appjsp/sendAppEmail.jsp";

    public static final String IDSendEmailAfterFirstBackup				= "https://www.cloudvault.example/idrivee/appjsp/IDrivePhotos_sendEmail.jsp";
    /**
     * A bare host name with no scheme or path, so it needs prefixHTTPS in front and a path after
     * before it forms a URL.
     */
    public static final String server_871 = "evsweb2708.cloudvault.example";
    /**
     * Relative path with a "/pns/" prefix; it needs a host as well.
     */
    public static final String pnsBroadCast = "/pns/broadcast";
    public static final String URL_TO_UPDATE_UNIQUE_ID_WITH_AD_ID_DEDUP = "/sc/evs/updateUid";

    //Dedup device service calls
    public static final String IDLsitDedupDevices							= "https://app.cloudvault.example/idrivee/appjsp/IDEVSDedupDevices.jsp";
    /**
     * The device list JSP above is a full URL, while this listDevices entry is a relative path
     * that needs a host.
     */
    public static final String ID_DEDUP_DEVICE_LIST = "/sc/evs/listDevices";


    //In-App purchase
    public static final String IDValidateReceiptNew 					= "https://app.cloudvault.example/idrivee/appjsp/IDEValidateReceipt_new.jsp";

    //Private share
    public static final String IDShareHistory 							= "https://app.cloudvault.example/idrivee/appjsp/IDELiteShareHistory.jsp";
    public static final String IDShareWithMe 							= "https://app.cloudvault.example/idrivee/appjsp/IDEliteShareWithMeNew.jsp";
    public static final String IDGenerateShareEVS 						= "https://app.cloudvault.example/idrivee/appjsp/IDELiteGenerateShare_evs.jsp";
    public static final String IDGenerateShareEVSCollab 						= "https://app.cloudvault.example/idrivee/appjsp/IDELiteGenerateShare_evs_collab.jsp";
    public static final String IDUnShare 									= "https://app.cloudvault.example/idrivee/appjsp/IDELiteUnShare.jsp";
    public static final String IDValidateShareNew 						= "https://app.cloudvault.example/idrivee/appjsp/IDELiteValidateShare_New.jsp";
    public static final String IDDeleteShare 							= "https://app.cloudvault.example/idrivee/appjsp/IDELiteDeleteShare.jsp";
    public static final String ID_Desktop_Share 							= "https://www.cloudvault.example/idrive/home/validateDesktopShare";

    //Restore Service call to get XML file
    public static final String IDRestore							= "https://app.cloudvault.example/idrivee/appjsp/IDELiteRestore.jsp";
    /**
     * A relative path to a JSP under "/sc/evs/jsp/", unlike IDRestore above, which is a full URL;
     * the two need different handling before a request.
     */
    public static final String IDGetPrivateXML							= "/sc/evs/jsp/EVSLiteGetXml_async.jsp";

    //insta and facebook service call
    public static final String EVSImportFacebook 					= "/sc/evs/importFacebook";////get facebook data
    public static final String EVSTrackFbReport		= "/sc/evs/trackFacebookImport"; ////sending fb report
    public static final String EVSDeleteFacebookRequest		= "/sc/evs/deleteFacebookRequest";////for deleting fb acc
    public static final String EVSTrackInstaReport		= "/sc/evs/trackInstagramImport"; //sending insta report
    public static final String EVSDeleteInstaRequest		= "/sc/evs/deleteInstagramRequest";////for deleting insta acc
    public static final String EVSUpdateStar		= "/sc/evs/updateStar";////update star for fav or unfav
    public static final String EVSGetProperties		= "/sc/evs/getProperties";

    public static final String EVSRotate = "/sc/evs/rotate";

    /**
     * Holds only the scheme and separator, for joining to a bare host such as server_871 before a
     * relative path is added.
     */
    public static final String prefixHTTPS = "https://";

    //2fa urls
    public static final String IDSendOTP = "https://app.cloudvault.example/idrive/twofa/v1/sendOTP";
    public static final String IDVerifyOTP = "https://app.cloudvault.example/idrive/twofa/verifyOTP";

    //cancelling in app subscription
    public static final String IDInAppCancel= "https://app.cloudvault.example/idrivee/appjsp/IDEInappCancel.jsp";

    /**
     * The report URL and IDUploadSummary point to different JSPs on the same application host and
     * are used as complete URLs.
     */
    public static final String IDBackupReport = "https://app.cloudvault.example/idrivee/appjsp/IDBackupReport.jsp";

    public static final String IDUploadSummary = "https://app.cloudvault.example/idrivee/appjsp/IDBackupReportInput.jsp";

}
