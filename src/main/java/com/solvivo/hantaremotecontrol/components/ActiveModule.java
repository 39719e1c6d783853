package com.solvivo.hantaremotecontrol.components;

/**
 * Shared static state: a light stores its location (already offset to a character code) and module
 * number here before opening its dialog, and SpinnerControl reads them back.
 */
public class ActiveModule {

    static int _moduleType;    // stores the module type. for example light, ac , socket
    static int _location;      // stores the location
    static int _moduleNum ;    // stores the ModuleNum

    public static int getModuleType() {
        return _moduleType;
    }

    public static void setModuleType(int moduleType) {
        ActiveModule._moduleType = moduleType;
    }


    public static int getLocation() {
        return _location;
    }

    public static void setLocation(int location) {
        ActiveModule._location = location;
    }

    public static int get_moduleNum() {
        return _moduleNum;
    }

    public static void set_moduleNum(int _moduleNum) {
        ActiveModule._moduleNum = _moduleNum;
    }
}
