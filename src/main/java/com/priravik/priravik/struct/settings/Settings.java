package com.priravik.priravik.struct.settings;

public class Settings {
}
