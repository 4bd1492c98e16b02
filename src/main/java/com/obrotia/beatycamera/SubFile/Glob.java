package com.obrotia.beatycamera.SubFile;

/**
 * Values shared by the screens: the creations folder's name, the image being edited and the text
 * a share carries.
 */
public class Glob {
    /** Folder in external storage where finished pictures are saved. */
    public static String Edit_Folder_name = "Beauty Camera";
    /** Path of the current picture: set by the crop and filter screens, read by the editor and share. */
    public static String shareuri = "";
    public static String app_name = "Beauty Camera";
    /** Store link; the package name is appended to it. */
    public static String app_link = "https://play.google.com/store/apps/details?id=";
}
