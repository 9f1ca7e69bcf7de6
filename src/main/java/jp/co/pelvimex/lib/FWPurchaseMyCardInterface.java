package jp.co.pelvimex.lib;

/**
 * FWPurchaseMyCard からネイティブへのコールバックを GL スレッドで実行するためのインターフェース。
 */
public interface FWPurchaseMyCardInterface
{
	void runGLThreadFromPurchaseMyCard(Runnable pRunnable);
}
