package jp.co.pelvimex.lib;

/**
 * PermanentStorage からネイティブへのコールバックを GL スレッドで実行するためのインターフェース。
 */
public interface PermanentStorageInterface
{
	void runGLThreadFromPermanentStorage(Runnable pRunnable);
}
