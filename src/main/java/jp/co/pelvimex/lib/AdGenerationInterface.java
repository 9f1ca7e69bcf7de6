package jp.co.pelvimex.lib;

/**
 * AdGeneration からネイティブへのコールバックを GL スレッドで実行するためのインターフェース。
 */
public interface AdGenerationInterface
{
	void runGLThreadFromAdGeneration(Runnable pRunnable);
}
