package com.jalralio.videoedit.Utils;

// Settings holder that CameraMenuFragment creates for its unused video SDK helpers; it holds nothing.
public class ConfigData {
}
