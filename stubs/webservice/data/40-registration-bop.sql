-- Staff registration details with their photos, and BOP (business opportunity plan) guests.

-- what a registration adds to a staff row (NewRegistration_V1); NewRegisterStaffDetails shows it
CREATE TABLE staff_registration (
    StaffID INT PRIMARY KEY REFERENCES staff(ID),
    BirthDate DATE,
    RegistrationDate DATE DEFAULT CURRENT_DATE,
    RegStatus VARCHAR(5),               -- as the app sends it: "0" for a new registration
    FormFee VARCHAR(10),
    PAN VARCHAR(20),
    NomineeName VARCHAR(100),
    NomineeRelation VARCHAR(50),
    SponsersName VARCHAR(100),
    SponserID VARCHAR(20),
    BankName VARCHAR(100),
    ProfilePhoto VARCHAR(200),          -- server-local paths, as the answers give them
    IDProof VARCHAR(200),
    AddressProof VARCHAR(200)
);

-- photos the service keeps (Base64), by their path under the site root; served at http://company.example/<path>
CREATE TABLE stored_photo (
    Path VARCHAR(200) PRIMARY KEY,
    Data VARCHAR NOT NULL
);
CREATE SEQUENCE photo_seq START WITH 100;

INSERT INTO stored_photo VALUES
    ('ProfileImage\2_1.png', 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YWODFTEMLQkAZZlQAVIPr1MAAAAASUVORK5CYII='),
    ('IDProof\2_2.png', 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGOwWWCDFTEMLQkAWl1GAeq30YkAAAAASUVORK5CYII='),
    ('AddressProof\2_3.png', 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGOwsTmBFTEMLQkAH5lQAcFnB7UAAAAASUVORK5CYII=');

-- Ravi registered with his three photos and no PAN or nominee; Asha without photos
INSERT INTO staff_registration (StaffID, BirthDate, RegistrationDate, RegStatus, FormFee, SponsersName, SponserID,
        ProfilePhoto, IDProof, AddressProof) VALUES
    (2, DATE '1994-08-15', DATE '2025-06-02', '1', '500', 'Meena Kulkarni', 'MLM1001',
        'C:\Inetpub\vhosts\company.example\httpdocs\ProfileImage\2_1.png',
        'C:\Inetpub\vhosts\company.example\httpdocs\IDProof\2_2.png',
        'C:\Inetpub\vhosts\company.example\httpdocs\AddressProof\2_3.png'),
    (3, DATE '1996-01-20', DATE '2025-07-10', '1', '', NULL, NULL,
        'C:\Inetpub\vhosts\company.example\httpdocs\ProfileImage\NoImage.jpg',
        'C:\Inetpub\vhosts\company.example\httpdocs\IDProof\NoImage.jpg',
        'C:\Inetpub\vhosts\company.example\httpdocs\AddressProof\NoImage.jpg');

-- where BOPs are held
CREATE TABLE bop_location (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    Name VARCHAR(100) NOT NULL,
    BranchID INT NOT NULL REFERENCES branch(ID)
);
INSERT INTO bop_location (Name, BranchID) VALUES
    ('Shivajinagar Hall', 1), ('Kothrud Community Centre', 1), ('Nashik Road Hall', 2);

-- guests brought to a BOP by an MLM member; an entry counts once its OTP is verified.
-- Status: White (new), Green (joined), Red (did not join), Blue (decides later)
CREATE TABLE bop_entry (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    MLMID VARCHAR(20) NOT NULL,
    Name VARCHAR(100) NOT NULL,
    Mobile VARCHAR(15) NOT NULL,
    Location VARCHAR(100) NOT NULL,
    Status VARCHAR(10) DEFAULT 'White' NOT NULL,
    PaidAmount INT DEFAULT 0 NOT NULL,
    OTP VARCHAR(6) NOT NULL,
    OTPVerify VARCHAR(3) DEFAULT 'No' NOT NULL,
    OTPTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    Remark VARCHAR(200) DEFAULT '' NOT NULL,
    RegistrationDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
INSERT INTO bop_entry (MLMID, Name, Mobile, Location, Status, OTP, OTPVerify, Remark, RegistrationDate) VALUES
    ('MLM1001', 'Sachin Kadam', '9765000001', 'Shivajinagar Hall', 'Green', '4821', 'Yes', 'Joined with starter kit', DATEADD('DAY', -20, CURRENT_TIMESTAMP)),
    ('MLM1001', 'Rupali Jadhav', '9765000002', 'Shivajinagar Hall', 'Red', '1937', 'Yes', 'Not interested', DATEADD('DAY', -15, CURRENT_TIMESTAMP)),
    ('MLM1001', 'Mahesh Bhosale', '9765000003', 'Kothrud Community Centre', 'White', '5502', 'Yes', '', DATEADD('DAY', -6, CURRENT_TIMESTAMP)),
    ('MLM1002', 'Swati Pawar', '9765000004', 'Kothrud Community Centre', 'Blue', '7710', 'Yes', 'Will decide next month', DATEADD('DAY', -3, CURRENT_TIMESTAMP));
