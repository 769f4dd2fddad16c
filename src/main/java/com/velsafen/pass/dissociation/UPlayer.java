package com.velsafen.pass.dissociation;

/**
 * The type of VoiceFragment's player field, which nothing calls yet.
 */
public class UPlayer {
}
