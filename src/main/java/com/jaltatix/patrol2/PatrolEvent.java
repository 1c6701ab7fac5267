package com.jaltatix.patrol2;

public class PatrolEvent {
}
