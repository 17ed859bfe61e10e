/* Stand-in web service: staff registration and profile photos, MLM ids and BOP guests with OTP (see StubWebService). */
package com.lornelia.dsrapp.stub;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class RegistrationBopMethods {

    // the site root on the service's own disk: answers give photo paths under it, the app cuts it off
    private static final String SITE_ROOT = "C:\\Inetpub\\vhosts\\company.example\\httpdocs\\";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Serves the photos kept so far over http. */
    public RegistrationBopMethods() throws SQLException {
        for (Map<String, Object> row : Db.rows("SELECT Path, Data FROM stored_photo")) {
            publish((String) row.get("Path"), String.valueOf(row.get("Data")));
        }
    }

    private static void publish(String path, String base64) {
        Files.put("/" + path.replace('\\', '/'), Base64.getMimeDecoder().decode(base64));
    }

    /** Keeps a Base64 photo in a folder of the site and gives its server-local path. */
    private static String storePhoto(String folder, Object staffId, String base64) throws SQLException {
        String path = folder + "\\" + staffId + "_" + Db.value("SELECT NEXT VALUE FOR photo_seq") + ".jpg";
        publish(path, base64);
        Db.update("INSERT INTO stored_photo (Path, Data) VALUES (?, ?)", path, base64);
        return SITE_ROOT + path;
    }

    private static boolean isBase64(String value) {
        try {
            return Base64.getMimeDecoder().decode(value).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // the app's answer shape for these two methods: one quoted text in an array
    private static String text(String value) {
        return "[" + Json.quote(value) + "]";
    }

    /** d/M/yyyy (also dd/MM/yyyy), or null. */
    private static LocalDate date(String value) {
        try {
            return LocalDate.parse(value, DateTimeFormatter.ofPattern("d/M/uuuu"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public String Branch_List(Req r) throws SQLException {
        return Db.json("SELECT ID, BranchName AS Name FROM branch ORDER BY BranchName");
    }

    // a new staff member of the branch, with the registration's details and three photos
    public String NewRegistration_V1(Req r) throws SQLException {
        if (Db.value("SELECT ID FROM branch WHERE ID = ?", r.get("BranchID")) == null) {
            return text("Select a valid branch");
        }
        if (!isBase64(r.get("ProfilePhoto")) || !isBase64(r.get("IDProof")) || !isBase64(r.get("AddressProof"))) {
            return text("Invalid photo");
        }
        long id = Db.insert("INSERT INTO staff (Name, Role, BranchID, Mobile, Email, Address) VALUES (?, 'Staff', ?, ?, ?, ?)",
                r.get("Name"), r.get("BranchID"), r.get("Contact"), r.get("Email"), r.get("Address"));
        LocalDate registered = date(r.get("RegistrationDate"));
        Db.update("INSERT INTO staff_registration (StaffID, BirthDate, RegistrationDate, RegStatus, FormFee, PAN, NomineeName,"
                        + " NomineeRelation, SponsersName, SponserID, BankName, ProfilePhoto, IDProof, AddressProof)"
                        + " VALUES (?, ?, ?, ?, ?, NULLIF(?, ''), NULLIF(?, ''), NULLIF(?, ''), NULLIF(?, ''), NULLIF(?, ''), NULLIF(?, ''), ?, ?, ?)",
                id, date(r.get("BirthDate")), registered == null ? LocalDate.now() : registered, r.get("status"), r.get("FormFee"),
                r.get("PAN"), r.get("NomineeName"), r.get("NomineeRelation"), r.get("SponsersName"), r.get("SponserID"), r.get("BankName"),
                storePhoto("ProfileImage", id, r.get("ProfilePhoto")), storePhoto("IDProof", id, r.get("IDProof")),
                storePhoto("AddressProof", id, r.get("AddressProof")));
        return text("Data Inserted Succuss");
    }

    // staff of a branch with their registration details (dsr MyProfile and rdpl RegistrationDetails read it)
    public String NewRegisterStaffDetails(Req r) throws SQLException {
        return Db.json("SELECT s.ID, COALESCE(s.UserName, '') AS Code, s.Name, COALESCE(s.Address, '') AS Address,"
                + " COALESCE(s.Mobile, '') AS Contact, COALESCE(FORMATDATETIME(g.BirthDate, 'dd/MM/yyyy'), '') AS BirthDate,"
                + " COALESCE(s.Email, '') AS Email, '' AS Note, '' AS RoleID, s.Role AS RoleName, s.BranchID,"
                + " b.BranchName AS BatchName, COALESCE(FORMATDATETIME(g.RegistrationDate, 'dd/MM/yyyy'), '') AS RegistrationDate,"
                + " COALESCE(g.FormFee, '') AS Formfee, CASE s.Status WHEN 'Active' THEN '1' ELSE '0' END AS DSRActiveStaff,"
                + " COALESCE(g.RegStatus, CASE s.Status WHEN 'Active' THEN '1' ELSE '2' END) AS Status,"
                + " '' AS TrainerID, '' AS TrainerName, COALESCE(s.MLMID, '') AS MLMID,"
                + " g.PAN, g.NomineeName, g.NomineeRelation, g.SponsersName, g.SponserID, g.BankName,"
                + " COALESCE(g.ProfilePhoto, '') AS ProfilePhoto, COALESCE(g.IDProof, '') AS IDProof,"
                + " COALESCE(g.AddressProof, '') AS AddressProof"
                + " FROM staff s JOIN branch b ON b.ID = s.BranchID LEFT JOIN staff_registration g ON g.StaffID = s.ID"
                + " WHERE s.BranchID = ? ORDER BY s.ID", r.get("BranchID"));
    }

    public String UpdateProfilePhoto_ByStaffID(Req r) throws SQLException {
        if (Db.value("SELECT ID FROM staff WHERE ID = ?", r.get("ID")) == null) {
            return text("Staff not found");
        }
        if (!isBase64(r.get("ProfilePhoto"))) {
            return text("Invalid photo");
        }
        Db.update("MERGE INTO staff_registration (StaffID, ProfilePhoto) KEY (StaffID) VALUES (?, ?)",
                r.get("ID"), storePhoto("ProfileImage", r.get("ID"), r.get("ProfilePhoto")));
        return text("Photo Updated Successfully");
    }

    public String MLMID_List(Req r) throws SQLException {
        return Db.json("SELECT ROW_NUMBER() OVER (ORDER BY MLMID) AS ID, MLMID, StaffName, MobileNo FROM mlm_member ORDER BY MLMID");
    }

    // the share of an MLM member's verified guests who joined, in percent; [] without guests
    public String BOP_SucessPercentage_ByMLMID(Req r) throws SQLException {
        return Db.json("SELECT CAST(ROUND(100.0 * SUM(CASE WHEN Status = 'Green' THEN 1 ELSE 0 END) / COUNT(*), 2) AS DECIMAL(5, 2))"
                + " AS SuccessPercentage FROM bop_entry WHERE UPPER(MLMID) = UPPER(?) AND OTPVerify = 'Yes' HAVING COUNT(*) > 0",
                r.get("MLMLID"));
    }

    public String LocationForBOP_List(Req r) throws SQLException {
        return Db.json("SELECT l.ID, l.Name, b.BranchName AS Branch FROM bop_location l JOIN branch b ON b.ID = l.BranchID ORDER BY l.Name");
    }

    public String BOP_List_ByMobile(Req r) throws SQLException {
        return Db.json("SELECT ID, Name, Mobile, OTP, OTPVerify FROM bop_entry WHERE Mobile = ?", r.get("Mobile"));
    }

    private static String newOtp() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    private static String answer(boolean done) {
        return Json.one("RetrunValue", done ? "Sucess" : "Failure");
    }

    // Flag 1: a new guest, 8: a guest not yet verified (by ID, or by mobile when ID is 0), both get a new
    // one-time password, which the service keeps (texting it to the guest is not this app's part);
    // Flag 2: the guest's password is checked and the entry counts from then on
    public String BOPEntry_Insert(Req r) throws SQLException {
        String flag = r.get("Flag");
        if (flag.equals("1") || flag.equals("8")) {
            if (Db.value("SELECT MLMID FROM mlm_member WHERE UPPER(MLMID) = UPPER(?)", r.get("MLMLID")) == null
                    || r.get("Location").isEmpty()) {
                return answer(false);
            }
            if (flag.equals("1")) {
                if (Db.value("SELECT ID FROM bop_entry WHERE Mobile = ?", r.get("Mobile")) != null) {
                    return Json.one("RetrunValue", "Mobile number is already existed");
                }
                Db.insert("INSERT INTO bop_entry (MLMID, Name, Mobile, Location, OTP) VALUES (UPPER(?), ?, ?, ?, ?)",
                        r.get("MLMLID"), r.get("Name"), r.get("Mobile"), r.get("Location"), newOtp());
                return answer(true);
            }
            return answer(Db.update("UPDATE bop_entry SET MLMID = UPPER(?), Name = ?, Location = ?, OTP = ?, OTPTime = CURRENT_TIMESTAMP"
                            + " WHERE OTPVerify = 'No' AND (ID = ? OR (? = '0' AND Mobile = ?))",
                    r.get("MLMLID"), r.get("Name"), r.get("Location"), newOtp(), r.get("ID"), r.get("ID"), r.get("Mobile")) > 0);
        }
        if (flag.equals("2")) {
            return answer(Db.update("UPDATE bop_entry SET OTPVerify = 'Yes', Status = ?, RegistrationDate = CURRENT_TIMESTAMP"
                            + " WHERE ID = ? AND Mobile = ? AND OTPVerify = 'No' AND OTP = ?",
                    r.get("Status").isEmpty() ? "White" : r.get("Status"), r.get("ID"), r.get("Mobile"), r.get("OTP")) > 0);
        }
        return answer(false);
    }

    public String BOPEntry_ResentOTP(Req r) throws SQLException {
        return answer(Db.update("UPDATE bop_entry SET OTP = ?, OTPTime = CURRENT_TIMESTAMP WHERE Mobile = ? AND OTPVerify = 'No'",
                newOtp(), r.get("Mobile")) > 0);
    }

    // Flag 2: a verified guest's joining (Status Green, Red or Blue) with a remark
    public String BOPEntry_Insert_Remark(Req r) throws SQLException {
        if (!r.get("Flag").equals("2") || !List.of("White", "Green", "Red", "Blue").contains(r.get("Status"))) {
            return answer(false);
        }
        return answer(Db.update("UPDATE bop_entry SET Status = ?, Remark = ? WHERE ID = ? AND OTPVerify = 'Yes'",
                r.get("Status"), r.get("Remark"), r.get("ID")) > 0);
    }

    // the verified guests, newest first; PaidStatus is the Status as the list's cards read it:
    // 1 White, 2 Blue, 3 Green, 4 Red; the date starts with its 9 characters dd-MMM-yy, the part the cards show
    public String BOP_List(Req r) throws SQLException {
        return Db.json("SELECT ID, Name, Mobile, MLMID, FORMATDATETIME(RegistrationDate, 'dd-MMM-yy HH:mm', 'en') AS RegistrationDate,"
                + " CASE Status WHEN 'White' THEN '1' WHEN 'Green' THEN '3' WHEN 'Red' THEN '4' ELSE '2' END AS PaidStatus,"
                + " PaidAmount, Location, OTPVerify, Remark FROM bop_entry WHERE OTPVerify = 'Yes'"
                + " ORDER BY bop_entry.RegistrationDate DESC, ID DESC");
    }
}
