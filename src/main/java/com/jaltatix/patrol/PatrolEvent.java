package com.jaltatix.patrol;

public class PatrolEvent {
}
