package com.SelteRa.Bedazzled;

public class Common
{
	/**
	 * Image slots, in the order MyApp.LoadImages loads them. PRFade draws slot 0, so
	 * kTexture_Fade comes first; kNumTextures sizes the table and stays last.
	 */
	public enum Textures
	{
		kTexture_Fade, kTexture_GameOver, kTexture_Hint, kTexture_HintHi, kTexture_Pause,
		kTexture_PauseHi, kTexture_PausedPopup, kTexture_Resume, kTexture_ResumeHi,
		kTexture_ExitLevel, kTexture_ExitLevelHi, kTexture_LevelComplete, kTexture_HealthColor,
		kTexture_Background, kTexture_HelpBackground, kTexture_Title, kTexture_Logo,
		kTexture_PlayGame, kTexture_PlayGameHi, kTexture_Help, kTexture_HelpHi,
		kTexture_Leaderboards, kTexture_LeaderboardsHi, kTexture_MoreGames, kTexture_MoreGamesHi,
		kTexture_Sparkle1, kTexture_Sparkle2, kFont_Regular, kNumTextures
	}

	/**
	 * Sounds in the order MyApp.LoadSounds adds them; the game plays kSound_Hit1 + n and
	 * kSound_Land1 + 0 or 1.
	 */
	public enum Sounds
	{
		kSound_Hit1, kSound_Hit2, kSound_Hit3, kSound_Hit4, kSound_Hit5, kSound_Hit6, kSound_Hit7,
		kSound_SwitchVert, kSound_SwitchHorz, kSound_Land1, kSound_Land2, kSound_GameOver,
		kSound_ReadyGo, kSound_LevelComplete, kSound_ShowHint, kSound_MatchStart
	}

	public enum States
	{
		kState_MainMenu, kState_InGame, kState_HelpMenu
	}

	/**
	 * Button numbers; kButtonNone marks images that are shown as buttons but do nothing.
	 */
	public enum Buttons
	{
		kButtonNone, kButtonPause, kButtonHint, kButtonResume, kButtonExitLevel,
		kButtonPlay, kButtonHelp, kButtonLeaderboards, kButtonMoreGames
	}
}
