package jp.co.pelvimex.lib;

/**
 * FWMisc からネイティブへのコールバックを GL スレッドで実行するためのインターフェース。
 */
public interface FWMiscInterface
{
	void runGLThreadFromMisc(Runnable pRunnable);
}
